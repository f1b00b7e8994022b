package app.billing.ui;

public class TitleStripper {
  /**
   * Drops the final balanced "(...)" group: "Pro (1 mo)" gives "Pro ", space kept.
   */
  public static String stripTrailingParens(String title) {
    int n;
    if (title.length() == 0) {
      return "";
    }
    if (title.lastIndexOf(41) != title.length() - 1) {
      return title;
    }
    int n2 = 0;
    for (n = title.length() - 1; n >= 0; --n) {
      if (title.charAt(n) == '(') {
        if (--n2 != 0) continue;
        break;
      }
      if (title.charAt(n) != ')') continue;
      ++n2;
    }
    // A group opening at index 0, or a ')' with no '(' to match, keeps the whole title.
    if (n <= 0) {
      return title;
    }
    return title.substring(0, n);
  }
}
