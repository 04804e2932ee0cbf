<?xml version="1.0" encoding="UTF-8"?>
<!-- show inventory: an entry for each NAME line, its PID and SN from the line below it -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="top"/>
  <xsl:template match="/output">
    <result>
      <xsl:for-each select="line[starts-with(normalize-space(.), 'NAME:')]">
        <xsl:variable name="next" select="following-sibling::line[1]"/>
        <xsl:element name="{$top}">
          <name><xsl:value-of select="substring-before(substring-after(., 'NAME: &quot;'), '&quot;')"/></name>
          <description><xsl:value-of select="substring-before(substring-after(., 'DESCR: &quot;'), '&quot;')"/></description>
          <pid><xsl:value-of select="normalize-space(substring-before(substring-after($next, 'PID:'), ','))"/></pid>
          <serial><xsl:value-of select="normalize-space(substring-after($next, 'SN:'))"/></serial>
        </xsl:element>
      </xsl:for-each>
    </result>
  </xsl:template>
</xsl:stylesheet>
