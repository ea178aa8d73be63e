/**
 * Registers NOPServiceProvider as this module's SLF4J service provider.
 */
module org.slf4j.nop {
  requires org.slf4j;

  provides me.DorleTo.UltraCustomizer.dependencies.slf4j.spi.SLF4JServiceProvider with me.DorleTo.UltraCustomizer.dependencies.slf4j.nop.NOPServiceProvider;
}
