// Part of the backend stand-in (stubs/server): users.
package stubserver;

/** Routes: a user's profile (GET users/{id}). */
final class UserArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.get("users/{id}", call -> {
            call.user();
            Store.User user = call.store.users.get(call.param("id"));
            if (user == null) {
                throw new StubError(404, "user unknown");
            }
            return user.toJson();
        });
    }
}
