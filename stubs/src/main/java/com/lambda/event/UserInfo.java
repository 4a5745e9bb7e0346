package com.lambda.event;

/**
 * Stand-in for the statistics SDK's user info: a user id and whether the user has paid.
 */
public class UserInfo {
    final String userId;
    final String paid;

    public UserInfo(String userId, String paid) {
        this.userId = userId;
        this.paid = paid;
    }
}
