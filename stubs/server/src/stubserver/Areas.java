/* Registers each area's routes of the stand-in server. */
package stubserver;

final class Areas {
    private Areas() {
    }

    static void register(StubServer s) {
        StartRoutes.register(s);
        HomeRoutes.register(s);
        ViolationRoutes.register(s);
        PayRoutes.register(s);
        PlaceRoutes.register(s);
        ToolRoutes.register(s);
        AccountRoutes.register(s);
        ServiceRoutes.register(s);
        CarInsRoutes.register(s);
    }
}
