package com.applovin.mediation;

/** Stand-in for AppLovin MAX's reward: the app reads nothing from it, it only learns that one was earned. */
public class MaxReward {
}
