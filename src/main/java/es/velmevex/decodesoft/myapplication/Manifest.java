/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package es.velmevex.decodesoft.myapplication;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "es.velmevex.decodesoft.myapplication.permission.C2D_MESSAGE";
  }
}
