// Stand-in for the company's server: order and after-sales paths.
package backend;

class OrderRoutes {
    static void register(BackendServer server) {
    }
}
