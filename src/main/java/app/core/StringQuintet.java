/*
 * An immutable value holding five nullable strings, with equality and hashing over all five so it
 * can serve as a map key or set element.
 */
package app.core;

import java.util.Objects;

public final class StringQuintet {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;

    public StringQuintet(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StringQuintet)) {
            return false;
        }
        StringQuintet stringQuintet = (StringQuintet) other;
        // Objects.equals treats two nulls as equal. The class is final, so the instanceof check
        // above already means the exact same class.
        return Objects.equals(this.first, stringQuintet.first) && Objects.equals(this.second, stringQuintet.second) && Objects.equals(this.third, stringQuintet.third) && Objects.equals(this.fourth, stringQuintet.fourth) && Objects.equals(this.fifth, stringQuintet.fifth);
    }

    @Override
    public int hashCode() {
        // Starts at 17, then for each field multiplies by 31 and adds that field's hash, counting
        // null as 0, and the arithmetic wraps on overflow. With all five fields null the result is
        // 527 * 31^4 = 486695567. Equal quintets always produce equal hashes.
        String firstValue = this.first;
        int hash = 0;
        int firstHash = ((firstValue == null ? 0 : firstValue.hashCode()) + 527) * 31;
        String secondValue = this.second;
        int secondHash = (firstHash + (secondValue == null ? 0 : secondValue.hashCode())) * 31;
        String thirdValue = this.third;
        int thirdHash = (secondHash + (thirdValue == null ? 0 : thirdValue.hashCode())) * 31;
        String fourthValue = this.fourth;
        int fourthHash = (thirdHash + (fourthValue == null ? 0 : fourthValue.hashCode())) * 31;
        String fifthValue = this.fifth;
        if (fifthValue != null) {
            hash = fifthValue.hashCode();
        }
        return fourthHash + hash;
    }
}
