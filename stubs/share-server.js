// Small working replacement of the app maker's share server, which can't be had here, written from
// DreamSharer: a POST of color, date, feeling, theme and description to ?action=put&item=dream is
// kept under a new tag and answered {"code":"ok","tag":...}, or {"code":"error","message":...}
// when a field is missing or empty; GET ?tag=... gives the kept dream back. Port: PORT, default 1338.
const http = require('http');
const querystring = require('querystring');

const fields = ['color', 'date', 'feeling', 'theme', 'description'];
const dreams = new Map();

http.createServer((req, res) => {
	let body = '';
	req.on('data', (chunk) => { body += chunk; });
	req.on('end', () => {
		const query = new URL(req.url, 'http://localhost').searchParams;
		let status = 200;
		let reply;
		if (req.method === 'POST' && query.get('action') === 'put' && query.get('item') === 'dream') {
			const dream = querystring.parse(body);
			const missing = fields.filter((f) => !dream[f]);
			if (missing.length > 0) {
				reply = { code: 'error', message: 'missing ' + missing.join(', ') };
			} else {
				const tag = (dreams.size + 1).toString(36) + Date.now().toString(36);
				dreams.set(tag, dream);
				reply = { code: 'ok', tag: tag };
			}
		} else if (req.method === 'GET' && dreams.has(query.get('tag'))) {
			reply = dreams.get(query.get('tag'));
		} else {
			status = 404;
			reply = { code: 'error', message: 'not found' };
		}
		res.writeHead(status, { 'Content-Type': 'application/json' });
		res.end(JSON.stringify(reply));
	});
}).listen(Number(process.env.PORT || 1338), '127.0.0.1');
