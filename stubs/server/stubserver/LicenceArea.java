// Part of the backend stand-in (stubs/server): the licence check, which always refuses.
package stubserver;

/**
 * The licence (advanced environment) check: every request under "advanced-env" is refused with
 * the "host not licensed" status, so nothing behind the app's licence gate opens.
 */
final class LicenceArea implements StubServer.Area {

    static final int NOT_LICENSED = 900005;

    @Override
    public void register(StubServer server) {
        StubServer.Handler refuse = call -> {
            throw new StubError(NOT_LICENSED, "no licence for this host");
        };
        for (String method : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            server.route(method, "advanced-env/*", refuse);
            server.route(method, "advanced-env", refuse);
        }
    }
}
