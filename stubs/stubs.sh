#!/bin/bash
# Arranca y detiene lo que CEDIX necesita aqui (stubs/): el simulador de los servicios web y
# prosody, el servidor XMPP de msn (127.0.0.1:5222, dominio server.example).
#   stubs/stubs.sh start | stop | run COMANDO...  (run: arranca, corre el comando y detiene)
# CEDIX_PUERTO: puerto del simulador (18089).
DIR=$(cd "$(dirname "$0")" && pwd)
PUERTO=${CEDIX_PUERTO:-18089}
RUN=${TMPDIR:-/tmp}/cedix-stubs
mkdir -p "$RUN"

espera() {
	i=0
	until (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; do
		i=$((i + 1))
		[ $i -gt 60 ] && { echo "no arranco $2 en el puerto $1" >&2; return 1; }
		sleep 0.5
	done
}

start() {
	stop
	(cd "$DIR/simulador" && exec java Simulador.java "$PUERTO" datos.txt) > "$RUN/simulador.log" 2>&1 &
	echo $! > "$RUN/simulador.pid"
	espera "$PUERTO" simulador || return 1
	# prosody: configuracion con las rutas de aqui; los datos son del usuario prosody
	rm -rf "$RUN/prosody"
	mkdir -p "$RUN/prosody"
	sed "s|@RUN@|$RUN|g; s|@STUBS@|$DIR|g" "$DIR/prosody/prosody.cfg.lua" > "$RUN/prosody.cfg.lua"
	id prosody >/dev/null 2>&1 && chown -R prosody "$RUN/prosody"
	for u in "operador clave1" "cliente clave2" "visitante clave3"; do
		set -- $u
		prosodyctl --config "$RUN/prosody.cfg.lua" register "$1" server.example "$2" || return 1
	done
	prosody --config "$RUN/prosody.cfg.lua" -F > "$RUN/prosody.out" 2>&1 &
	echo $! > "$RUN/prosody.pid"
	espera 5222 prosody
}

stop() {
	for f in "$RUN"/*.pid; do
		[ -f "$f" ] || continue
		kill "$(cat "$f")" 2>/dev/null
		rm -f "$f"
	done
	return 0
}

case "$1" in
start) start ;;
stop) stop ;;
run)
	shift
	start || exit 1
	"$@"
	r=$?
	stop
	exit $r
	;;
*) echo "uso: $0 start|stop|run COMANDO..." >&2; exit 2 ;;
esac
