package app.core;

/** The result type of an image request; BITMAP is Priority.NORMAL. */
public class Priority2 implements Priority {
    public static final Priority2 BITMAP = new Priority2();
}
