/*
 * Declares a single permission name string constant, MEDIA_CONTENT_CONTROL.
 */
package hu.brilador.radio;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
  }
}
