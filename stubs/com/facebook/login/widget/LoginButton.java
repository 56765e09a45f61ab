// Stand-in for the Facebook SDK (com.facebook): the login button type (declared by the caller,
// never created).
package com.facebook.login.widget;

public class LoginButton {
}
