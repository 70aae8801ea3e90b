/*
 * Picks the Sina login form template: CN posts domain sina.cn, and COM posts sina.com.
 */
package cn.evledex.maillauncher.login;

public enum MailDomain {
    /**
     * @see cn.evledex.maillauncher.util.DomainChooser#domainSinaCn
     */
    CN,

    /**
     * @see cn.evledex.maillauncher.util.DomainChooser#domainSina
     */
    COM;
}
