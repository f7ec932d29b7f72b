package com.telromex.unialarm.entry.post;

/**
 * Sets a 1189 host's center domain name: the same command body as DomainPut1189 (msgType,
 * deviceId, centerType, domainName).
 */
public class Domain1189 extends DomainPut1189 {
}
