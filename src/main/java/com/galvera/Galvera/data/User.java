package com.galvera.Galvera.data;

public class User
{
    public String username;
    public String avatarUrl;
}
