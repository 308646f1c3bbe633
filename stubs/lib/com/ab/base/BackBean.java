// Stand-in for the com.ab base framework's BackBean (no registry serves it): the common superclass of the older
// screens' server reply beans.
package com.ab.base;

public class BackBean {
}
