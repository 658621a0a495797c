/* Stand-in server routes for orders and payment. */
package stubserver;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StubServer s) {
    }
}
