/*
 * Holds one fixed integer constant, exposed as id, with no other members.
 */
package app.res;

public final class StringRes {
  public static final int id = 2132084011;
}
