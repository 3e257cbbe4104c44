package com.galvera.Galvera.data;

public class Game
{
    public String packageName;
}
