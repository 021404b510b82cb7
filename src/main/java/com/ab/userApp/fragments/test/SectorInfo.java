/*
 * One result row: a sector name and whether it passed.
 */
package com.ab.userApp.fragments.test;

class SectorInfo {
    String name;
    boolean passed;
}
