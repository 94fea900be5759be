// Stand-in for Facebook Audience Network's Ad (an ad service, served by no registry here).
package com.facebook.ads;

public interface Ad {
}
