/*
 * Exposes the annotations attached to a member as a list.
 */
package app.core

public interface AnnotatedMember {
	public val annotations: List<Annotation>
}
