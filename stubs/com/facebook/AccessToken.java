// Stand-in for the Facebook SDK's AccessToken: the token plus the account it stands for, as the
// JSON strings ("me" object, "friends" array) that graph requests answer with.
package com.facebook;

public class AccessToken {
    final String token;
    final String me;
    final String friends;

    public AccessToken(String token, String me, String friends) {
        this.token = token;
        this.me = me;
        this.friends = friends;
    }
}
