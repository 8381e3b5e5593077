-- Configuracion de prosody (stubs/): el servidor XMPP de las corridas y pruebas de msn.
-- stubs/stubs.sh la copia a su carpeta de trabajo (@RUN@) con las rutas puestas.
daemonize = false
run_as_root = true
certificates = "@RUN@/prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
data_path = "@RUN@/prosody"
log = { info = "@RUN@/prosody.log" }

modules_enabled = { "roster"; "saslauth"; "disco"; "presence"; "groups" }
modules_disabled = { "s2s"; "tls" }

-- Smack 3.2.1 entra con PLAIN y sin TLS
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

-- Los grupos que empiezan con "+" los ve cada usuario en su lista de contactos
groups_file = "@STUBS@/prosody/grupos.txt"

VirtualHost "server.example"
