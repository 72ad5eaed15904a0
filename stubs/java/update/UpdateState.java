/* Stand-in for the update SDK's state, which no registry serves. Written from its callers. */
package update;

public class UpdateState {

    private final boolean newVersion;

    public UpdateState(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
