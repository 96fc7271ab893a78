// Stand-in for the company's server: cart, checkout, address, invoice and coupon paths.
package backend;

class CartRoutes {
    static void register(BackendServer server) {
    }
}
