// Stand-in for the Facebook SDK (com.facebook): the profile picture view type (declared by the
// caller, never created).
package com.facebook.login.widget;

public class ProfilePictureView {
}
