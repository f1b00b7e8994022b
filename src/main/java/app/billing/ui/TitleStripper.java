package app.billing.ui;

public class TitleStripper {
  /**
   * Drops the final balanced "(...)" group: "Pro (1 mo)" gives "Pro ", space kept.
   */
  public static String stripTrailingParens(String title) {
    int index;
    if (title.length() == 0) {
      return "";
    }
    if (title.lastIndexOf(')') != title.length() - 1) {
      return title;
    }
    int depth = 0;
    for (index = title.length() - 1; index >= 0; --index) {
      if (title.charAt(index) == '(') {
        if (--depth != 0) continue;
        break;
      }
      if (title.charAt(index) != ')') continue;
      ++depth;
    }
    // A group opening at index 0, or a ')' with no '(' to match, keeps the whole title.
    if (index <= 0) {
      return title;
    }
    return title.substring(0, index);
  }
}
