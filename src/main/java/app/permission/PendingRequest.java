/*
 * Package-private holder that bundles a dialog creator, a request code and a permission array for
 * the rationale dialog and its listener.
 */
package app.permission;

class PendingRequest {
    DialogCreator creator;
    int requestCode;
    String[] perms;

    public PendingRequest(DialogCreator dialogCreator, int requestCode, String[] permissions) {
        this.creator = dialogCreator;
        this.requestCode = requestCode;
        this.perms = permissions;
    }
}
