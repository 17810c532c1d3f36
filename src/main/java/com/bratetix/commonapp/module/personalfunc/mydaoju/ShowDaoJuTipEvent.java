package com.bratetix.commonapp.module.personalfunc.mydaoju;

/**
 * Posted on EventBus when a prop is about to expire, so the tip can be shown.
 */
public class ShowDaoJuTipEvent {
}
