// Stand-in for the Amap search SDK (com.amap.api.services, a cloud service, not reachable here):
// one input tip.
package com.amap.api.services.help;

public class Tip {
    private final String name;

    public Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
