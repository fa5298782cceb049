// Stand-in for the chat client's link annotation kind; only its class names the kind.
package com.ibm.collaboration.realtime.annotate;

public class LinkifyAnnotationProvider {
}
