package app.permission;

import androidx.fragment.app.DialogFragment;

/**
 * The rationale dialog hosted by a support-library fragment; RationaleClickListener takes its
 * host from it.
 */
public class NetworkChecker extends DialogFragment {
}
