package yc;

import tc.a0_2;
import tc.u_2;
import zc.g_2;

public final class a_2 implements u_2 {

    /**
     * Stateless singleton. The private constructor keeps this the only instance.
     */
    public static final a_2 a = new a_2();

    private a_2() {
        // empty implementation
    }

    @Override
    public a0_2 a(u_2.a_2 chain) {
        // The cast fails unless the chain is a g_2.
        g_2 dispatchChain = (g_2) chain;
        // copy with default arguments: mask 61 leaves only the second value set
        g_2 exchange = g_2.d(dispatchChain, 0, dispatchChain.e().o(dispatchChain), null, 0, 0, 0, 61, null);
        a0_2 response = exchange.a(dispatchChain.i());
        return response;
    }
}
