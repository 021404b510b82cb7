// Stand-in for the Baidu map 2.x styled shape (Graphic).
package com.baidu.mapapi.map;

public class Graphic {
    private final Geometry mGeometry;
    private final Symbol mSymbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        mGeometry = geometry;
        mSymbol = symbol;
    }
}
