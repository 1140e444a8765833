// Stand-in for the Facebook Android SDK (not rebuilt here): a Graph API response.
package com.facebook;

public class GraphResponse {
}
