/* Stand-in for the ad SDK's debug record of an event, which no registry serves: the lines shown
 * in the ad debug report. Written from its callers. */
package adparams;

import java.util.ArrayList;
import java.util.List;

import adevent.JumpEvent;

public class JumpParams {

    private final String tag;

    public JumpParams(String tag, JumpEvent event) {
        this.tag = tag;
    }

    public List<String> getLines() {
        List<String> lines = new ArrayList<>();
        lines.add("tag: " + tag);
        return lines;
    }
}
