/*
 * Stand-in for a library fragment type the build renamed to model.Payload (androidx fragment
 * support), which can't be had here; the app only names it.
 */
package model;

public class Payload {
}
