// Stand-in for the company's server: registers the paths of each part of the app.
package backend;

class Routes {
    static void register(BackendServer server) {
        CatalogueRoutes.register(server);
        AccountRoutes.register(server);
        CartRoutes.register(server);
        OrderRoutes.register(server);
        CompanyRoutes.register(server);
    }
}
