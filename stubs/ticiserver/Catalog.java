// Stand-in for the app's own server, which can't be had: the read-only lists it hands out from
// its seed (for now the city list: id to name, which the app inverts to look ids up by name).
package ticiserver;

import ticiserver.TiciServer.Req;

class Catalog {
    Catalog(TiciServer s) {
        s.route("query_cities", this::cities);
    }

    private Object cities(Req r) {
        return r.store.cities;
    }
}
