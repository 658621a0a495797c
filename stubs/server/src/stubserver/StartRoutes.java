/* Stand-in server routes for the start (config center). */
package stubserver;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StubServer s) {
    }
}
