/* Stand-in server routes for the tools (articles, car care, used-car price). */
package stubserver;

final class ToolRoutes {
    private ToolRoutes() {
    }

    static void register(StubServer s) {
    }
}
