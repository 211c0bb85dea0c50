package stubserver;

/**
 * One area of the backend (system, account, content...). Each area adds its routes to the
 * router; see {@link StubServer} for where the areas are listed.
 */
public interface Api {
    void register(Router router);
}
