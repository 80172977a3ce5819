package me.dradalia.aac.linkage2;

public class Token
{

    private String token = "1337";

    public Token( String prefix )
    {
        this.token = prefix + this.token + "";
    }

    public String getToken()
    {
        return this.token;
    }

}
