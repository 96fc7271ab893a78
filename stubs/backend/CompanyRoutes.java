// Stand-in for the company's server: company, information and store paths.
package backend;

class CompanyRoutes {
    static void register(BackendServer server) {
    }
}
