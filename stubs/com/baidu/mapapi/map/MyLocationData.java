// Stand-in for the Baidu map SDK (not served): the "you are here" point of the map; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
