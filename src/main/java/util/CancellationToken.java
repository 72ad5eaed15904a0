package util;

import app.util.CancelToken;

/**
 * A {@link CancelToken} under the name the file loader uses.
 */
public class CancellationToken extends CancelToken {
}
