package com.zalroren.guessthefootballplayerrussianedition.Firebase.config;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * The high-score services' name for the socket factory of the config package, which turns on
 * TLSv1.1 and TLSv1.2 for every socket it makes.
 */
public class TLSSocketFactory extends com.zalroren.guessthefootballplayerrussianedition.config.TLSSocketFactory {

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        super();
    }
}
