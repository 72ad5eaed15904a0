/*
 * An untyped holder for an operation's return value; callers cast getValue themselves.
 */
package app.database;

public class DbResult {
  private Object value;

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
