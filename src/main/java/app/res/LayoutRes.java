/*
 * Holds one fixed integer constant, exposed as id, with no other members.
 */
package app.res;

public final class LayoutRes {
  public static final int id = 2130968960;
}
