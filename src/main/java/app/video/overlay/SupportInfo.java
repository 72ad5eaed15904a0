/*
 * Holds a contact address in a public, mutable static field.
 */
package app.video.overlay;

public abstract class SupportInfo {
    public static String email = "contact@mail.example";
}
