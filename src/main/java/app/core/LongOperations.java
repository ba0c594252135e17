/*
 * Declares long-valued operations, a date conversion and emptiness and size queries;
 * implementations define every result.
 */
package app.core;

public interface LongOperations {
    long abs(long v);

    long max(long a, long b);

    long min(long a, long b);

    DateValue toDate(long timestamp);

    long floorDiv(long v1, long v2);

    long negate(long v);

    long clamp(long v, long limit);

    long remainder(long v, long limit);

    boolean isEmpty();

    long size();
}
