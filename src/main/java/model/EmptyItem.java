package model;

/**
 * A placeholder row of a list that has nothing to show.
 */
public class EmptyItem {
}
