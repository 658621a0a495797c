/* Stand-in server routes for the car-insurance module. */
package stubserver;

final class CarInsRoutes {
    private CarInsRoutes() {
    }

    static void register(StubServer s) {
    }
}
